/*
 * Immutable holder of four alarm counts, set once by the constructor and read back through
 * getters; there are no setters.
 */
package com.jaltatia.clientservices.base;

public class AlarmUsageData
{
  private int m_nActiveAlarm;
  private int m_nSetAlarm;
  private int m_nCancelAlarm;
  private int m_nAlarmExpired;

  public AlarmUsageData( int nActiveAlarm,
                         int nSetAlarm,
                         int nCancelAlarm,
                         int nAlarmExpiry )
  {
    m_nActiveAlarm  = nActiveAlarm;
    m_nSetAlarm     = nSetAlarm;
    m_nCancelAlarm  = nCancelAlarm;
    // The nAlarmExpiry parameter is what getAlarmExpiredCount returns.
    m_nAlarmExpired = nAlarmExpiry;
  }

  public int getActiveAlarmCount()
  {
    return ( m_nActiveAlarm );
  }

  public int getSetAlarmCount()
  {
    return ( m_nSetAlarm );
  }

  public int getCancelAlarmCount()
  {
    return ( m_nCancelAlarm );
  }

  public int getAlarmExpiredCount()
  {
    return ( m_nAlarmExpired );
  }
}
