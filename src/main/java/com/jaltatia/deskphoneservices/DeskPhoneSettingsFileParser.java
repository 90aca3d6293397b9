package com.jaltatia.deskphoneservices;

import com.jaltatia.clientservices.settingsfile.SettingsFileParser;

import java.util.HashMap;
import java.util.Map;

/**
 * DeskphoneSettingsFileParser reads configuration data from the Settings provider and stores it
 * in a map.  To reduce copying of data it uses the SettingsFileParser class and implements 
 * abstract methods as needed, but behaves slightly differently than the SettingsFileParser class
 * might be used by other clients.  The parse methods are common, but reading and writing values
 * are different.
 */
public class DeskPhoneSettingsFileParser extends SettingsFileParser
{
    /**
     * Filled only through setVariable during parsing; a repeated key keeps the last value written.
     */
    private final Map<String, String> settingsMap;

    /**
     * constructor
     */
    public DeskPhoneSettingsFileParser() {
        super();
        settingsMap = new HashMap<String, String>();
    }
    
    /*
     * (non-Javadoc)
     * @see com.jaltatia.clientservices.settingsfile.SettingsFileParser#getVariable(java.lang.String)
     */
    @Override
    protected String getVariable(String var)
    {
        // Returns null for a variable that was never set.
        return settingsMap.get(var);
    }

    /*
     * (non-Javadoc)
     * @see com.jaltatia.clientservices.settingsfile.SettingsFileParser#setVariable(java.lang.String, java.lang.String)
     */
    @Override
    protected void setVariable(String var, String value)
    {
        settingsMap.put(var, value);
    }

    /*
     * (non-Javadoc)
     * @see com.jaltatia.clientservices.settingsfile.SettingsFileParser#onAdditionalFileRequested(java.lang.String)
     */
    @Override
    protected void onAdditionalFileRequested(String filename)
    {
        // this method is abstract, but in this case not interested in handling it.
        continueParse();
    }
    
    /**
     * Return a Map containing the data read 
     * @return Map containing the data read 
     */
    public Map<String,String> getSettingsMap()
    {
        // Returns the live map, not a copy, so callers share and can modify the parser's state.
        return settingsMap;
    }
    
}
