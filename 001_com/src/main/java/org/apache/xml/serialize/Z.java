package org.apache.xml.serialize;

import java.io.IOException;

import org.w3c.dom.Document;

/**
 * Interface for document serializers.
 */
public interface Z
{
    
    /**
     * Serialize the specified document. Users should consult with the
     * documentation of the serializer for accepted node types.
     * 
     * @param doc The document to serialize
     * @throws IOException An I/O exception occured while serializing
     */
    public void I( Document doc )
    throws IOException;

}
