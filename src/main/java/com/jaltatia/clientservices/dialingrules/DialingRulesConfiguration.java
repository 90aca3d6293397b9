package com.jaltatia.clientservices.dialingrules;

/**
 * Dialing rules configuration of a user.
 */
public class DialingRulesConfiguration
{
}
