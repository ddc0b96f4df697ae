/*
 * Collects output characters in a fixed 4096-char array and writes the array to the writer Z only
 * when it is full, on Z(boolean) or on D(). The text, char, space and newline methods share the
 * position F and rethrow write failures. Z(boolean) stores failures in D without throwing. I() and
 * Z() temporarily route output into the StringWriter C, keeping the original writer in B. The
 * indentation methods here do nothing, and S() reports 0.
 */
package org.apache.xml.serialize;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class S
{


    //-----------------------------------/
    //- Private Members                 -/
    //-----------------------------------/
    
    /**
     * The buffer holding text until it is written out.
     */
    private final char[] charAt = new char[4096];


    /**
     * The target that we are writing to.
     */
    protected Writer Z;


    /**
     * The output settings.
     */
    protected final OutputFormat I;


    /**
     * The current position in the buffer.
     */
    private int F= 0;

    /**
     * Value for methods that need to return the first exception that may have occurred.
     */
    protected IOException D;

    /**
     * Used to intercept the stream.
     */
    protected StringWriter C;
    /**
     * Writer that C replaced while output is captured; Z() puts it back.
     */
    protected Writer B;


    /**
     * Creates a new printer writing to the given writer.
     */
    public S( Writer writer, OutputFormat format )
    {
        this.Z = writer;
        this.I = format;
        this.D = null;
        this.C = null;
        this.B = null;
        this.F = 0;
    }


    /**
     * Returns the first write failure recorded, which is the only way to see errors that
     * Z(boolean) does not throw.
     */
    final public IOException A()
    {
        return this.D;
    }


    public void I()
    {
        if ( C == null )
        {
            // Pending characters are written before the swap so they go to the original target and
            // not into C.
            Z( false );
            C = new StringWriter();
            B = this.Z;
            this.Z = C;
        }
    }


    public String Z()
    {
        if ( this.Z == C )
        {
            // Pending characters are written first so they end up in the returned string; when
            // output is not being captured the method returns null.
            Z( false );
            this.Z = B;
            return C.toString();
        }
        else
            return null;
    }


    public void I( String text ) throws IOException
    {
        try
        {
            int size = text.length();
            for ( int i= 0; i < size; ++i )
            {
                // The full array is written just before the next character is stored, so a full
                // buffer can stay pending. For example, 5000 characters write 4096 when the 4097th
                // arrives and leave F at 904.
                if ( F == 4096 )
                {
                    this.Z.write(charAt);
                    F = 0;
                }
                charAt[F] = text.charAt( i );
                F++;
            }
        }
        catch ( IOException except )
        {
            // Only the first failure is kept; later ones are still rethrown but not stored.
            if ( D == null )  D = except;
            throw except;
        }
    }

    
    public void I( StringBuffer text ) throws IOException
    {
        try
        {
            int size = text.length();
            for (int i= 0; i < size; ++i)
            {
                if ( F == 4096 )
                {
                    this.Z.write(charAt);
                    F = 0;
                }
                charAt[F] = text.charAt( i );
                F++;
            }
        }
        catch ( IOException except )
        {
            if ( D == null )  D = except;
            throw except;
        }
    }

    
    public void I( char ch ) throws IOException
    {
        try
        {
            if ( F == 4096 )
            {
                this.Z.write(charAt);
                F = 0;
            }
            charAt[F] = ch;
            F++;
        }
        catch ( IOException except )
        {
            if ( D == null )  D = except;
            throw except;
        }
    }

    
    public void C() throws IOException
    {
        try
        {
            if ( F == 4096 )
            {
                this.Z.write(charAt);
                F = 0;
            }
            // The space is stored at once, with no deferral, and B() stores a bare '\n'.
            charAt[F] = ' ';
            F++;
        }
        catch ( IOException except )
        {
            if ( D == null )  D = except;
            throw except;
        }
    }

    
    public void B() throws IOException
    {
        try
        {
            if ( F == 4096 )
            {
                this.Z.write(charAt);
                F = 0;
            }
            charAt[F] = '\n';
            F++;
        }
        catch ( IOException except )
        {
            if ( D == null )  D = except;
            throw except;
        }
    }

    
    /**
     * preserveSpace is not used here, and F returns to 0 whether or not the write succeeds.
     */
    public void Z( final boolean preserveSpace )
    {
        try
        {
            this.Z.write( charAt , 0, F );
        }
        catch ( IOException except )
        {
            if ( D == null )  D = except;
        }
        F = 0;
    }


    public void D()
        throws IOException
    {
        try
        {
            this.Z.write( charAt , 0, F );
            this.Z.flush();
        } 
        catch ( IOException except )
        {
            if ( D == null )  D = except;
            throw except;
        }
        // Reached only when both the write and the flush succeed, so after a failure the
        // characters stay pending.
        F = 0;
    }


    /**
     * F, J, S and both int setters ignore indentation at this level; S() always returns 0.
     */
    public void F()
    {
        // do nothing
    }
        
    
    public void J()
    {
        // do nothing
    }
    

    public int S()
    {
        return 0;
    }
    

    public void I( final int indent )
    {
        // do nothing
    }


    public void Z(final int lineIndent)
    {
        // do nothing
    }
}
