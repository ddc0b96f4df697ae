package org.apache.xml.serialize;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Printer that holds one line in memory so it can indent it, wrap it and leave out trailing
 * spaces. Text goes to flush, and a printed space only raises length. The line reaches the writer
 * only in Z(boolean).
 */
public class F
    extends S
{


    //-----------------------------------/
    //- Private Members                 -/
    //-----------------------------------/
    
    /**
     * The buffer holding a line of text. Necessary for line wrapping
     * to work properly.
     */
    private StringBuffer append= new StringBuffer( 80 );
    
    
    /**
     * Buffer holding text that will be flushed out
     * when additional text is printed. This prevents
     * out trailing spaces at the end of text lines.
     */
    private StringBuffer flush= new StringBuffer( 20 );

    
    /**
     * counter that holds the number of spaces that are waiting to be
     * added as a prefix to the next string that gets printed
     */
    private int length= 0;


    /**
     * The current text indentation.
     */
    private int write = 0;


    /**
     * The indentation of the current line.
     */
    private int toString;

    
    /**
     * Creates a new printer writing to the given writer.
     */
    public F( Writer writer, OutputFormat format )
    {
        super( writer, format );
        toString = 0;
    }


    /**
     * Starts capturing into C. The held line is first written to the old writer, so it is not
     * captured. This runs only while C is null.
     */
    final public void I()
    {
        if ( C == null )
        {
            append.append( flush );
            flush = new StringBuffer( 20 );
            Z( false );
            C = new StringWriter();
            B = this.Z;
            this.Z = C;
        }
    }


    /**
     * Ends a capture. Pending text is moved into C before the writer is switched back to B.
     * Returns null when no capture is active.
     */
    final public String Z()
    {
        if ( this.Z == C )
        {
            append.append( flush );
            flush = new StringBuffer( 20 );
            Z( false );
            this.Z = B;
            return C.toString();
        }
        else
            return null;
    }


    final public void I( String text )
    {
        flush.append( text );
    }

    
    final public void I( StringBuffer text )
    {
        flush.append( text.toString() );
    }
    
    
    final public void I( char ch )
    {
        flush.append( ch );
    }
    
    
    final public void C()
    {
        // A space with no text since the previous space only adds to length, so runs of spaces
        // collapse into the count and never reach a line end.
        if (flush.length() > 0)
        {
            // get format for max line length: 0 means no limitation
            if (    I.getLineWidth() > 0 
                 && ((    toString   + append.length() 
                        + length + flush.length()) > I.getLineWidth())
               )
            {
                // wrap it around
                Z(false);
                // Wrap example: toString 4, append 70, length 1 and flush 10 sum to 85, which is
                // over an I.getLineWidth() of 80. When append held text, Z(false) has set length to 0, so the
                // space between the words is not carried onto the new line.
                try 
                {
                    this.Z.write( I.getLineSeparator() );
                } 
                catch ( IOException except )
                {
                    if ( D == null )  D = except;
                }
            }
            // add the pending spaces
            while (length > 0) 
            {
                append.append( ' ');
                length--;
            }
            
            // print a potential pending text
            append.append( flush );
            flush = new StringBuffer( 20 );
        }
        // We do not print the space but only increase the
        // counter. That way, we avoid printing trailing spaces.
        length++;
    }
    
    
    final public void B()
    {
        I(false);
    }
    
    
    /**
     * Ends the line. Pending spaces are appended only when text follows them, so a line never ends
     * in spaces. With preserveSpace true the line is written without leading indentation.
     */
    final public void I( final boolean preserveSpace )
    {
        // prevent trailing spaces
        if (flush.length() > 0)
        {
            // add the pending spaces
            while (length > 0) 
            {
                append.append( ' ');
                length--;
            }
            
            // print a potential pending text
            append.append( flush );
            flush = new StringBuffer( 20 );
        }
        // Now that the line has ended, we can indicate
        // the line content buffered in this serializer
        // to the writer holding the target stream.
        Z( preserveSpace );
        
        try 
        {
            this.Z.write( I.getLineSeparator() );
        } 
        catch ( IOException except )
        {
            if ( D == null )  D = except;
        }
    }

    
    final public void Z( final boolean preserveSpace )
    {
        // An empty line writes nothing, not even indentation, and leaves toString and length
        // unchanged.
        if (append.length() > 0) 
        {
            try
            {
                if (I.getIndenting() && !preserveSpace)
                {
                    int indent = this.toString;
                    // Indentation is capped at half of a positive I.getLineWidth(). For example, I.getLineWidth() 80 and
                    // toString 50 write 40 spaces.
                    if ( 2 * indent > I.getLineWidth() && I.getLineWidth() > 0 )
                    {
                        indent = I.getLineWidth() / 2;
                    }
                    //For the moment all elements are indented the same way
                    for ( ; indent > 0; --indent )
                    {
                        this.Z.write( ' ' );
                    }
                }
                // The next line starts at the current indentation, so F() called mid-line takes
                // effect only from the following line.
                this.toString = this.write;

                // prevent trailing spaces of a preserved line
                length = 0;
                this.Z.write( append.toString() );
                
                // recreate the line, reuse a buffer with a similar size
                append= new StringBuffer( 40 );
            }
            catch ( IOException except )
            {
                // Only the first failure is kept in D. append is not replaced after a failure, so
                // its text stays buffered.
                if ( D == null )  D = except;
            }
        }
    }


    final public void D()
    {
        // A pending line is ended with B() before the flush. When nothing is buffered, no line
        // break is added.
        if ( append.length() > 0 || flush.length() > 0 )
        {
            B();
        }

        try
        {
            this.Z.flush();
        } 
        catch ( IOException except )
        {
            if ( D == null )  D = except;
        }
    }

    
    final public void F()
    {
        // Only write changes here. The current line keeps its toString.
        write += I.getIndent();
    }
        
    
    final public void J()
    {
        write -= I.getIndent();
        // Indentation never goes below zero.
        if ( write < 0 )  write = 0;
        // With nothing on the current line yet, the reduced indentation applies to it at once.
        if (    (append.length() + length + flush.length()) == 0 )
        {
            this.toString = write;
        }
    }
    

    final public int S()
    {
        return write;
    }
    

    final public void I(final int indent)
    {
        this.write = indent;
    }


    final public void Z(final int lineIndent)
    {
        this.toString = lineIndent;
    }
}
