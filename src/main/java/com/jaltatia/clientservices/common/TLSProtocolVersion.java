package com.jaltatia.clientservices.common;

/**
 * Represent the minimum TLS protocol value
 *
 */
public enum TLSProtocolVersion
{
    /**
     * TLS version 1 protocol
     */
    TLS1( "TLS1_0" ),

    /**
     * TLS version 1.1 protocol
     */
    TLS1_1( "TLS1_1" ),

    /**
     * TLS version 1.2 protocol
     */
    TLS1_2( "TLS1_2" );

    /**
     *
     * @param value - The string value of the TLS protocol version
     */
    TLSProtocolVersion( String value )
    {
        // The string form is matched exactly and case-sensitively by convert.
        mValue = value;
    }

    /**
     * Get the value this object encapsulates.
     *
     * @return The string value of the TLS protocol version
     */
    public String getValue()
    {
        return mValue;
    }

    /**
     * Convert the value of the string into the enum type
     * @param value - The string value
     * @return The matching TLS protocol version, or null if none matches
     */
    public static TLSProtocolVersion convert( String value )
    {
        TLSProtocolVersion retVal = null;

        // A linear scan is enough for three values; a null or unknown string returns null instead
        // of throwing as valueOf would.
        for( TLSProtocolVersion s : TLSProtocolVersion.values() )
        {
            if( s.getValue().equals( value ) )
            {
                retVal = s;
                break;
            }
        }

        return retVal;
    }

    private final String mValue;
}
