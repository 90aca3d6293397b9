/*
 * Wraps the platform's MediaCodecInfo entries for one MIME type and direction (encoder or
 * decoder), so callers can pick a video codec and check what it supports. A static initializer
 * records whether the "mediandk" library loads, fills one shared list of codec infos, and then
 * hands the library flag to the native initIDs. findCodecInfoForFormat and findCodec walk that
 * list, wrap each matching type in a VideoCodecInfo and accept the first one the caller's
 * predicate passes; results are cached per direction and format. Instance queries read the
 * captured CodecCapabilities and VideoCapabilities to check profiles, levels, color formats,
 * bitrates, frame rates and aligned sizes, and createCodec opens the chosen codec.
 */
package com.jaltatia.clientservices.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;

import com.jaltatia.clientservices.media.LogLevel;
import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class VideoCodecInfo
{

  /* Video/Audio MIME Types */
  static final String H263_MIME_TYPE        = "video/3gpp";
  static final String H264_MIME_TYPE        = "video/avc";
  static final String H265_MIME_TYPE        = "video/hevc";
  static final String VP8_MIME_TYPE         = "video/x-vnd.on2.vp8";

  static final int COLOR_FORMAT_FLEXIBLE             = 0x7F420888;  // android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible

  static final int COLOR_FORMAT_I420_OR_YV12         = 0x00000013;  // android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, YV12
  static final int COLOR_FORMAT_NV12_OR_NV21         = 0x00000015;  // android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar (NV21 camera, NV12 decoder)

  static final int COLOR_FORMAT_NV12                 = 0x7F000100;  // OMX_TI_COLOR_FormatYUV420PackedSemiPlanar NV12
  static final int COLOR_FORMAT_SURFACE              = 0x7F000789;  // android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface

  /**
   * Filled once by the static initializer and only read afterwards; it stays empty if codec
   * enumeration throws.
   */
  private static ArrayList<MediaCodecInfo> s_MediaCodecInfoList = new ArrayList<>();
  /**
   * Cache of search results, keyed by "enc." or "dec." plus the MIME type, for example
   * "dec.video/avc". Values are VideoCodecInfo instances.
   */
  private static Map s_FormatToVideoCodecInfoMap = new HashMap();

  /**
   * Reports whether System.loadLibrary("mediandk") succeeded during class initialization.
   */
  public static boolean HasLibMediaNdk()
  {
    return s_bHasLibMediaNdk;
  }


  private String                             m_strName;
  /** supported format. */
  private String                             m_strFormat;
  /** true for encoder. */
  private boolean                            m_bEncoder;

  private MediaCodecInfo                     m_info;
  private MediaCodecInfo.CodecCapabilities   m_CodecCaps;
  private MediaCodecInfo.VideoCapabilities   m_VideoCaps;

  private static boolean                     s_bHasLibMediaNdk;
  private static MediaCodecList              s_MediaCodecList;

  /**
   * Gates logCodecsOnce. That method only walks the codec list while this flag is false, and sets
   * it to true before doing so.
   */
  private static boolean                     s_bLoggedOnce = true;

  private static final Logger log = Logger.getInstance(VideoCodecInfo.class);

  /**
   * The library flag must be set before initIDs runs, because initIDs receives its value. Any
   * Throwable from loading counts as the library being absent.
   */
  static
  {
    try {
      System.loadLibrary ("mediandk");
      s_bHasLibMediaNdk = true;
    }
    catch (Throwable t)
    {
      s_bHasLibMediaNdk = false;
    }

    try
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      {
        // On API 21 and later, REGULAR_CODECS enumerates the codecs through the newer list API.
        s_MediaCodecList = new MediaCodecList (MediaCodecList.REGULAR_CODECS);
        s_MediaCodecInfoList.addAll(Arrays.asList(s_MediaCodecList.getCodecInfos()));
      }

      // The legacy index-based enumeration runs only when the newer path produced nothing, so the
      // list never holds both sets. Exceptions from either path are swallowed, which can leave the
      // list partly filled or empty.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && s_MediaCodecInfoList.isEmpty()) {
        for (int nCount = MediaCodecList.getCodecCount(), nIndex = 0;
             nIndex < nCount;
             nIndex++)
          s_MediaCodecInfoList.add (MediaCodecList.getCodecInfoAt (nIndex));
      }
    }
    catch (Exception ignore) { }

    initIDs (s_bHasLibMediaNdk);
  }

  /**
   * Captures the capabilities for strFormat once, so every later query reads these cached objects.
   * m_VideoCaps stays null when the type reports no video capabilities; the query methods then
   * answer false or -1.
   */
  public VideoCodecInfo (boolean bEncoder, String strFormat, MediaCodecInfo info)
  {
    m_strName = "";
    m_CodecCaps = null;
    m_VideoCaps = null;
    m_bEncoder = bEncoder;
    m_strFormat = strFormat;
    m_info = info;
    // A null info leaves the name empty, which makes createCodec fall back to creating the codec
    // by type.
    if (m_info != null)
      m_strName = m_info.getName();

    m_CodecCaps = m_info.getCapabilitiesForType(m_strFormat);
    if (m_CodecCaps != null)
      m_VideoCaps = m_CodecCaps.getVideoCapabilities();
  }

  /**
   * Caller-supplied filter that findCodec applies to each candidate codec. The first candidate it
   * accepts for a type is kept.
   */
  public interface PredicateVideoCodecInfo
  {
    boolean test(VideoCodecInfo codecInfo);
  }

  /**
   * Returns the selected codec's name, or an empty string when nothing matches, so callers can
   * test for "" instead of null.
   */
  static public String getDriverForFormat(boolean bEncoder, String strFormat, Object predicate)
  {
    String codecName = "";
    VideoCodecInfo codecInfo = findCodecInfoForFormat(bEncoder, strFormat, predicate);
    if (codecInfo != null)
    {
      codecName = codecInfo.getName();
      log.logD("getDriverForFormat", "driver=''{0}''", codecName);
    }
    return codecName;
  }

  /**
   * Passes no predicate, so this only returns a result that an earlier predicate search has
   * already cached; otherwise it returns null.
   */
  static public VideoCodecInfo getCodecInfoForFormat(boolean bEncoder, String strFormat)
  {
    return findCodecInfoForFormat(bEncoder, strFormat, null);
  }

  /**
   * A cache hit returns at once and ignores the predicate. Only a miss with a
   * PredicateVideoCodecInfo triggers a scan. The first successful result is stored under the key,
   * so later calls with a different predicate still get that cached codec. Failed searches are not
   * cached and are repeated on the next call.
   */
  static public VideoCodecInfo findCodecInfoForFormat(boolean bEncoder, String strFormat, Object predicate)
  {
    logCodecsOnce();
    VideoCodecInfo codecInfo = null;
    // For example, an encoder search for "video/avc" uses the key "enc.video/avc".
    String searchKey = (bEncoder ? "enc." : "dec.") + strFormat;
    Object oInfo = s_FormatToVideoCodecInfoMap.get(searchKey);
    if (oInfo instanceof VideoCodecInfo)
    {
      codecInfo = (VideoCodecInfo)oInfo;
      log.logD("findCodecInfoForFormat", "driver=''{0}''", codecInfo.getName());
    }
    else  if (predicate instanceof PredicateVideoCodecInfo) {
      log.logD("findCodecInfoForFormat", "Searching for {0} format: {1}", (bEncoder ? "encoder" : "decoder"), strFormat);
      codecInfo = findCodec(bEncoder, strFormat, predicate);
      if (codecInfo != null) {
        log.logD("findCodecInfoForFormat", "driver=''{0}''", codecInfo.getName());
        s_FormatToVideoCodecInfoMap.put(searchKey, codecInfo);
      }
      else
      {
        log.logE("findCodecInfoForFormat", "Format not supported: {0}", strFormat);
      }
    }

    return codecInfo;
  }

  /**
   * When the flag allows it and DEBUG logging is enabled, logs every type of every enumerated
   * codec.
   */
  private static void logCodecsOnce()
  {
    if (!s_bLoggedOnce)
    {
      if (log.isAtLeastLogLevel(LogLevel.DEBUG))
      {
        s_bLoggedOnce = true;
        for (MediaCodecInfo info : s_MediaCodecInfoList)
        {
          for (String type : info.getSupportedTypes())
          {
            new VideoCodecInfo(info.isEncoder(), type, info).log();
          }
        }
      }
    }
  }
  /**
   * Scans the shared list for codecs of the requested direction whose supported types match
   * strFormat, ignoring case. Each match is wrapped with the caller's spelling of the format and
   * tested by the predicate. The break only leaves the per-codec type loop. The outer loop
   * continues, so a later accepted codec replaces an earlier one. Any Throwable is logged and
   * yields null or the last accepted codec.
   */
  static VideoCodecInfo findCodec(boolean bEncoder, String strFormat, Object predicate)
  {
    VideoCodecInfo codecInfo = null;
    try
    {
      if (predicate instanceof PredicateVideoCodecInfo)
      {
        PredicateVideoCodecInfo predicateInfo = (PredicateVideoCodecInfo) predicate;
        for (MediaCodecInfo info : s_MediaCodecInfoList)
        {
          if (bEncoder == info.isEncoder())
          {
            String[] types = info.getSupportedTypes();

            for (String type : types)
            {
              if (type.equalsIgnoreCase(strFormat))
              {
                // The wrapper uses strFormat rather than the codec's own type string, so getFormat
                // and the MIME checks compare against the caller's value.
                VideoCodecInfo searchInfo = new VideoCodecInfo(bEncoder, strFormat, info);
                if (predicateInfo.test(searchInfo))
                {
                  log.logD("findCodec", "format ''{0}'' supported by codec", strFormat);
                  searchInfo.log();
                  codecInfo = searchInfo;
                  break;
                }
              }
            }
          }
        }
      }

    }
    catch (Throwable t)
    {
      log.logE("findCodec", "Format not supported: {0}", strFormat, t);
    }

    return codecInfo;
  }

  /**
   * Diagnostic only: logs every codec of the given direction that lists strFormat, with no
   * predicate. Failures are silently dropped.
   */
  static public void logCodecs(boolean bEncoder, String strFormat)
  {
    try
    {
      for (MediaCodecInfo info : s_MediaCodecInfoList)
      {
        if (bEncoder == info.isEncoder())
        {
          String [] types = info.getSupportedTypes();

          for (String type : types)
          {
            if (type.equalsIgnoreCase(strFormat))
            {
              VideoCodecInfo searchInfo = new VideoCodecInfo(bEncoder, strFormat, info);
              searchInfo.log();
            }
          }
        }
      }

    }
    catch (Throwable t)
    {

    }
  }

  /**
   * Combines findCodec with instance creation. Returns null if no codec passes the predicate or
   * creation fails.
   */
  static MediaCodec createCodec(boolean bEncoder, String strFormat, PredicateVideoCodecInfo predicate)
  {
    VideoCodecInfo codecInfo = findCodec(bEncoder, strFormat, predicate);
    MediaCodec codec = null;
    if (codecInfo != null)
      codec = codecInfo.createCodec();

    return codec;
  }

  /**
   * A non-empty name opens that exact codec. Otherwise the platform picks one by MIME type and
   * direction. Failures are logged and return null rather than throwing.
   */
  public MediaCodec createCodec()
  {
    MediaCodec codec = null;

    try
    {
      if (!m_strName.equals("")) {
        codec = MediaCodec.createByCodecName(m_strName);
      }
      else if (m_bEncoder)
      {
        codec = MediaCodec.createEncoderByType(m_strFormat);
      }
      else
      {
        codec = MediaCodec.createDecoderByType(m_strFormat);
      }
      if (codec != null)
        log.logI("createCodec", "Created {0} ''{1}'' for type: {2}", (m_bEncoder ? "encoder" : "decoder"), m_strName, m_strFormat);
      else
        log.logE("createCodec", "Can not create {0} ''{1}'' for type: {2}", (m_bEncoder ? "encoder" : "decoder"), m_strName, m_strFormat);
    }
    catch (Throwable t)
    {
      log.logE("createCodec", "Can not create {0} ''{1}'' for type: {2}", (m_bEncoder ? "encoder" : "decoder"), m_strName, m_strFormat, t);
    }
    return codec;
  }

  /**
   * Reverses compareTo, so sorting with it places higher-ranked codecs first.
   */
  class VideoCodecInfoComparator implements Comparator<VideoCodecInfo>
  {
    @Override
    public int compare(VideoCodecInfo p1, VideoCodecInfo p2)
    {
      return p2.compareTo(p1);
    }
  }

  /**
   * Orders first by format string. Only for equal H.264 formats does it go further: a codec
   * listing AVCProfileHigh outranks one that doesn't. When both list it, the higher maximum High
   * level wins, and equal levels give 0. When neither lists it, the names decide. For equal
   * formats other than H.264 the result is 0.
   */
  public int compareTo(VideoCodecInfo info)
  {
    int iRet = m_strFormat.compareTo(info.m_strFormat);
    // rank H.264 codecs supporting High Profile higher
    if (0 == iRet && isH264())
    {
      boolean isHigh = supportsProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
      boolean compareIsHigh = info.supportsProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
      if (isHigh && !compareIsHigh)
      {
        return 1;
      }
      if (!isHigh && compareIsHigh)
      {
        return -1;
      }

      if (isHigh && compareIsHigh)
      {
        // both are high profile: higher max level ranks higher
        int i1 = getMaxLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        int i2 = info.getMaxLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);

        if (i1 > i2) {
          iRet=1;
        }
        else if (i1 < i2) {
          iRet=-1;
        }
      }
      else
      {
        // neither is high profile: sort by name
        iRet = getName().compareTo(info.getName());
      }
    }

    return iRet;
  }

  public String      getName()          { return m_strName; }
  public boolean     isEncoder()        { return m_bEncoder; }
  public String      getFormat()        { return m_strFormat; }

  public boolean     isH265()           { return m_strFormat.equals(H265_MIME_TYPE); }
  public boolean     isH264()           { return m_strFormat.equals(H264_MIME_TYPE); }
  public boolean     isH263()           { return m_strFormat.equals(H263_MIME_TYPE); }
  public boolean     isVP8()            { return m_strFormat.equals(VP8_MIME_TYPE); }

  /**
   * True if any profile/level entry has exactly this profile, whatever its level. False without
   * capabilities.
   */
  public boolean     supportsProfile(int nProfile)
  {
    if (null != m_CodecCaps)
    {
      for (MediaCodecInfo.CodecProfileLevel profileLevel : m_CodecCaps.profileLevels)
      {
        if (profileLevel.profile == nProfile)
          return true;
      }
    }
    return false;
  }

  /**
   * Returns the largest profile value among entries whose level equals nLevel exactly, or -1 if
   * there is none. For example, entries (1, L), (8, L) and (2, L) yield 8.
   */
  public int supportsLevel(int nLevel)
  {
    int profile = -1;

    if (null != m_CodecCaps)
    {
      for (MediaCodecInfo.CodecProfileLevel profileLevel : m_CodecCaps.profileLevels)
      {
        if (profileLevel.profile >= profile && profileLevel.level == nLevel) {
          profile = profileLevel.profile;
        }
      }
    }
    return profile;
  }

  /**
   * Passes if any entry for the profile reaches at least nLevel, since a codec listing a maximum
   * level for a profile accepts lower levels. For example, an entry with the same profile at a
   * higher level returns true.
   */
  public boolean supportsProfileAndLevel(int nProfile, int nLevel)
  {
    if (null != m_CodecCaps)
    {
      for (MediaCodecInfo.CodecProfileLevel profileLevel : m_CodecCaps.profileLevels)
      {
        if (profileLevel.profile == nProfile)
        {
          if (profileLevel.level >= nLevel)
            return true;
        }
      }
    }
    return false;
  }

  /**
   * Like supportsLevel, but falls back to nDefaultProfile instead of -1 when no entry has exactly
   * nLevel. With entries at other levels only, the default is returned unchanged.
   */
  public int getMaxProfileForLevel(int nDefaultProfile, int nLevel)
  {
    int profile = -1;
    int maxProfile = nDefaultProfile;

    if (null != m_CodecCaps)
    {
      for (MediaCodecInfo.CodecProfileLevel profileLevel : m_CodecCaps.profileLevels)
      {
        if (profileLevel.level == nLevel && (profileLevel.profile >= profile)) {
          profile = profileLevel.profile;
          maxProfile = profileLevel.profile;
        }
      }
    }
    return maxProfile;
  }

  /**
   * Largest profile value listed, or -1 when there are no capabilities or no entries.
   */
  public int getMaxProfile()
  {
    int maxProfile = -1;
    if (null != m_CodecCaps)
    {
      for (MediaCodecInfo.CodecProfileLevel profileLevel : m_CodecCaps.profileLevels)
      {
        if (profileLevel.profile > maxProfile)
          maxProfile = profileLevel.profile;
      }
    }
    return maxProfile;
  }

  /**
   * Highest level listed for exactly nProfile, or -1. compareTo uses it to break ties between
   * High-profile H.264 codecs.
   */
  public int getMaxLevel(int nProfile)
  {
    int nLevel = -1;

    if (null != m_CodecCaps)
    {
      for (MediaCodecInfo.CodecProfileLevel profileLevel : m_CodecCaps.profileLevels)
      {
        if (profileLevel.profile == nProfile)
        {
          if (profileLevel.level > nLevel)
            nLevel = profileLevel.level;
        }
      }
    }
    return nLevel;
  }

  public boolean supportsColor(int nColor)
  {
    if (null != m_CodecCaps)
    {
      for (int nOmxColor : m_CodecCaps.colorFormats)
      {
        if (nOmxColor == nColor)
          return true;
      }
    }
    return false;
  }

  /**
   * Uses the platform's inclusive bitrate range.
   */
  public boolean supportsBps(int nBps)
  {
    if (null != m_VideoCaps)
    {
      return m_VideoCaps.getBitrateRange().contains(nBps);
    }
    return false;
  }

  /**
   * Checks against the frame-rate range the capabilities report. Without video capabilities the
   * answer is false.
   */
  public boolean supportsFps(int nFps)
  {
    if (null != m_VideoCaps)
    {
      return m_VideoCaps.getSupportedFrameRates().contains(nFps);
    }
    return false;
  }

  /**
   * Returns nColor if it is listed. Otherwise NV12 and the semi-planar constant stand in for each
   * other: asking for COLOR_FORMAT_NV12 on a codec that lists only 0x15 returns 0x15. Failing
   * that, it returns the codec's first listed format, or -1 when there are no capabilities or the
   * list is empty.
   */
  public int getSupportedColorFormat(int nColor)
  {
    int omxColor = nColor;

    if (!supportsColor(omxColor))
    {
      if (COLOR_FORMAT_NV12 == omxColor && supportsColor(COLOR_FORMAT_NV12_OR_NV21))
      {
        omxColor = COLOR_FORMAT_NV12_OR_NV21;
      }
      else if (COLOR_FORMAT_NV12_OR_NV21 == omxColor && supportsColor(COLOR_FORMAT_NV12))
      {
        omxColor = COLOR_FORMAT_NV12;
      }
      else if(m_CodecCaps != null && m_CodecCaps.colorFormats.length > 0)
      {
        omxColor = m_CodecCaps.colorFormats[0];
      }
      else
      {
        omxColor = -1;
      }
    }
    return omxColor;
  }

  /**
   * Returns the width unchanged when it is already valid. Otherwise it rounds up to the alignment
   * and returns that value if it is valid, else -1.
   */
  public int getSupportedWidth(int nWidth)
  {
    int    nSupported = nWidth;

    if (!supportsWidth(nWidth))
    {
      nSupported = -1;

      if (null != m_VideoCaps)
      {
        // align to getWidthAlignment()
        int nAlign = getWidthAlignment();
        // Integer round-up to the next multiple: with nWidth 1000 and nAlign 16, (1000 + 15) / 16
        // = 63, and 63 * 16 = 1008.
        int nNewWidth = ((nWidth + (nAlign-1))/nAlign) * nAlign;

        if (supportsWidth(nNewWidth))
          nSupported = nNewWidth;
      }
    }
    return nSupported;
  }

  public int getSupportedHeight(int nHeight)
  {
    int    nSupported = nHeight;

    if (!supportsHeight(nHeight))
    {
      nSupported = -1;

      if (null != m_VideoCaps)
      {
        // align to getHeightAlignment()
        int nAlign = getHeightAlignment();
        // Same round-up as the width: with nHeight 1080 and nAlign 16, (1080 + 15) / 16 = 68, and
        // 68 * 16 = 1088.
        int nNewHeight = ((nHeight + (nAlign-1))/nAlign) * nAlign;

        if (supportsHeight(nNewHeight))
          nSupported = nNewHeight;
      }
    }
    return nSupported;
  }

  /**
   * A width must be a multiple of the effective alignment and also lie inside the reported range.
   * Both checks must pass, and the answer is false without video capabilities.
   */
  public boolean supportsWidth(int nWidth)
  {
    if (null != m_VideoCaps)
    {
      int nAlign = getWidthAlignment();

      if ((nWidth % nAlign) == 0)
      {
        return m_VideoCaps.getSupportedWidths().contains(nWidth);
      }
    }
    return false;
  }

  /**
   * Same two checks as supportsWidth, using the height alignment and range.
   */
  public boolean supportsHeight(int nHeight)
  {
    if (null != m_VideoCaps)
    {
      int nAlign = getHeightAlignment();

      if ((nHeight % nAlign) == 0)
      {
        return m_VideoCaps.getSupportedHeights().contains(nHeight);
      }
    }
    return false;
  }

  /**
   * Starts at 2. It becomes 32 when MediaServicesInstance.IsVantagePlatform2() is true, and
   * otherwise takes the value the capabilities report. The result is then raised to 16 for
   * video/avc; for example, a reported 2 becomes 16.
   */
  public int getWidthAlignment()
  {
    int nAlign = 2;

    if (MediaServicesInstance.IsVantagePlatform2())
      nAlign = 32;
    else if (null != m_VideoCaps)
      nAlign = m_VideoCaps.getWidthAlignment();

    // H.264 uses an alignment of at least 16
    if (nAlign < 16)
    {
      String strMimeType = m_CodecCaps.getMimeType();
      if (H264_MIME_TYPE.equals(strMimeType)) {
        nAlign = 16;
      }
    }
    return nAlign;
  }

  /**
   * Mirrors getWidthAlignment: the same defaults, the same platform override and the same H.264
   * minimum of 16.
   */
  public int getHeightAlignment()
  {
    int nAlign = 2;

    if (MediaServicesInstance.IsVantagePlatform2())
      nAlign = 32;
    else if (null != m_VideoCaps)
      nAlign = m_VideoCaps.getHeightAlignment();

    // H.264 uses an alignment of at least 16
    if (nAlign < 16)
    {
      String strMimeType = m_CodecCaps.getMimeType();
      if (H264_MIME_TYPE.equals(strMimeType)) {
        nAlign = 16;
      }
    }
    return nAlign;
  }

  /**
   * Runs only at INFO or above. It logs the codec's types, its MIME type and caller format, the
   * video ranges and alignments, its profiles grouped with their levels, and its color formats.
   * Any Throwable while logging is swallowed.
   */
  public void log()
  {
    if (log.isAtLeastLogLevel(LogLevel.INFO))
    {
      try
      {
        log.logI("log", "{0} supports:[{1}]", getName(), TextUtils.join(",", m_info.getSupportedTypes()));

        if (null != m_CodecCaps)
        {
          log.logI("log", "{0} mime-type:''{1}'' default: {2}", getName(), m_CodecCaps.getMimeType(), m_strFormat);

          if (null != m_VideoCaps)
          {
            log.logI("log", "{0} bps: {1}, fps: {2}, width: {3}, align: {4}, height: {5}, align: {6}", getName(),
                m_VideoCaps.getBitrateRange().toString(),
                m_VideoCaps.getSupportedFrameRates().toString(),
                m_VideoCaps.getSupportedWidths().toString(), m_VideoCaps.getWidthAlignment(),
                m_VideoCaps.getSupportedHeights().toString(), m_VideoCaps.getHeightAlignment());
          }

          // Groups consecutive entries that share a profile into one line. For example, (High, 3),
          // (High, 4), (Main, 3) log as "profile:High [3, 4]" and then "profile:Main [3]".
          StringBuilder strProfile = new StringBuilder();
          for (int i = 0; i < m_CodecCaps.profileLevels.length; i++)
          {
            strProfile.append("profile:");
            strProfile.append(AvcProfileToString(m_CodecCaps.profileLevels[i].profile));
            strProfile.append(" [");
            boolean bFirst = true;
            int prevProfile = m_CodecCaps.profileLevels[i].profile;

            do
            {
              if (!bFirst) strProfile.append(", ");
              strProfile.append(AvcLevelToString(m_CodecCaps.profileLevels[i].level));
              bFirst = false;
              // The do-while moves i past the whole group, and the i-- after it undoes the last
              // step so the outer loop's own i++ lands on the next group's first entry.
              i++;
            }
            while (i < (m_CodecCaps.profileLevels.length) && prevProfile == m_CodecCaps.profileLevels[i].profile);
            strProfile.append("]");
            i--;
            log.logI("log", "{0} {1}", getName(), strProfile);
            // The builder is cleared after each profile line and reused afterwards for the color
            // format list.
            strProfile.setLength(0);
          }

          boolean bFirst = true;
          for (int nColor : m_CodecCaps.colorFormats)
          {
            if (!bFirst) strProfile.append(", ");
            strProfile.append(ColorToString(nColor));
            strProfile.append("=");
            strProfile.append(nColor);
            bFirst = false;
          }
          log.logI("log", "{0} color formats: [{1}]", getName(), strProfile);
        }
      }
      catch (Throwable t) {}
    }
  }

  /**
   * Maps the listed profile constants to labels. Any other value prints as "<unknown:0x...>" with
   * eight uppercase hex digits, for example 255 gives "<unknown:0x000000FF>".
   */
  public static String AvcProfileToString(int nProfile)
  {
    switch (nProfile)
    {
      case 0x00000001: return "Baseline";
      case 0x00000002: return "Main";
      case 0x00000004: return "Extended";
      case 0x00000008: return "High";
      case 0x00000010: return "High10";
      case 0x00000020: return "High422";
      case 0x00000040: return "High444";
      case 0x00010000: return "ConstrainedBaseline";
      case 0x00080000: return "ConstrainedHigh";
    }
    return "<unknown:" + String.format("0x%08X", nProfile) + ">";
  }

  /**
   * Same scheme for levels: listed constants get a label, and anything else gets the eight-digit
   * hex "<unknown:...>" form.
   */
  public static String AvcLevelToString(int nLevel)
  {
    String strLevel = "";
    switch (nLevel)
    {
      case 0x00000001: strLevel = "1"; break;
      case 0x00000002: strLevel = "1b"; break;
      case 0x00000004: strLevel = "1.1"; break;
      case 0x00000008: strLevel = "1.2"; break;
      case 0x00000010: strLevel = "1.3"; break;
      case 0x00000020: strLevel = "2"; break;
      case 0x00000040: strLevel = "2.1"; break;
      case 0x00000080: strLevel = "2.2"; break;
      case 0x00000100: strLevel = "3"; break;
      case 0x00000200: strLevel = "3.1"; break;
      case 0x00000400: strLevel = "3.2"; break;
      case 0x00000800: strLevel = "4"; break;
      case 0x00001000: strLevel = "4.1"; break;
      case 0x00002000: strLevel = "4.2"; break;
      case 0x00004000: strLevel = "5"; break;
      case 0x00008000: strLevel = "5.1"; break;
      case 0x00010000: strLevel = "5.2";break ;
      default: strLevel = "<unknown:" + String.format("0x%08X", nLevel) + ">"; break;
    }
    return strLevel;
  }

  /**
   * Labels the listed color format constants for logging. log appends the decimal value after each
   * label, so unlisted formats still show both the hex and decimal forms.
   */
  public static String ColorToString(int nColor)
  {
    String strColor = "";

    switch (nColor)
    {
      case 0x00000001: strColor = "Monochrome"; break;
      case 0x00000002: strColor = "8bitRGB332"; break;
      case 0x00000003: strColor = "12bitRGB444"; break;
      case 0x00000004: strColor = "16bitARGB4444"; break;
      case 0x00000005: strColor = "16bitARGB1555"; break;
      case 0x00000006: strColor = "16bitRGB565"; break;
      case 0x00000007: strColor = "16bitBGR565"; break;
      case 0x00000008: strColor = "18bitRGB666"; break;
      case 0x00000009: strColor = "18bitARGB1665"; break;
      case 0x0000000a: strColor = "19bitARGB1666"; break;
      case 0x0000000b: strColor = "24bitRGB888"; break;
      case 0x0000000c: strColor = "24bitBGR888"; break;
      case 0x0000000d: strColor = "24bitARGB1887"; break;
      case 0x0000000e: strColor = "25bitARGB1888"; break;
      case 0x0000000f: strColor = "32bitBGRA8888"; break;
      case 0x00000010: strColor = "32bitARGB8888"; break;
      case 0x00000011: strColor = "YUV411Planar"; break;
      case 0x00000012: strColor = "YUV411PackedPlanar"; break;
      case 0x00000013: strColor = "YUV420Planar (I420)"; break;
      case 0x00000014: strColor = "YUV420PackedPlanar (I420)"; break;
      case 0x00000015: strColor = "YUV420SemiPlanar (NV21 camera, NV12 decoder)"; break;
      case 0x00000016: strColor = "YUV422Planar"; break;
      case 0x00000017: strColor = "YUV422PackedPlanar"; break;
      case 0x00000018: strColor = "YUV422SemiPlanar"; break;
      case 0x00000019: strColor = "YCbYCr"; break;
      case 0x0000001a: strColor = "YCrYCb"; break;
      case 0x0000001b: strColor = "CbYCrY"; break;
      case 0x0000001c: strColor = "CrYCbY"; break;
      case 0x0000001d: strColor = "YUV444Interleaved"; break;
      case 0x0000001e: strColor = "RawBayer8bit"; break;
      case 0x0000001f: strColor = "RawBayer10bit"; break;
      case 0x00000020: strColor = "RawBayer8bitcompressed"; break;
      case 0x00000021: strColor = "L2"; break;
      case 0x00000022: strColor = "L4"; break;
      case 0x00000023: strColor = "L8"; break;
      case 0x00000024: strColor = "L16"; break;
      case 0x00000025: strColor = "L24"; break;
      case 0x00000026: strColor = "L32"; break;
      case 0x00000027: strColor = "YUV420PackedSemiPlanar (NV21)"; break;
      case 0x00000028: strColor = "YUV422PackedSemiPlanar"; break;
      case 0x00000029: strColor = "18BitBGR666"; break;
      case 0x0000002a: strColor = "24BitARGB6666"; break;
      case 0x0000002b: strColor = "24BitABGR6666"; break;

      case 0x7F000100: strColor = "TI-YUV420PackedSemiPlanar (NV12)"; break; // OMX_TI_COLOR_FormatYUV420PackedSemiPlanar
      case 0x7F000789: strColor = "Surface"; break;   // COLOR_FormatSurface

      case 0x7F420888: strColor = "YUV420Flexible"; break;   // COLOR_FormatYUV420Flexible
      case 0x7F422888: strColor = "YUV422Flexible"; break;   // COLOR_FormatYUV422Flexible
      case 0x7F444888: strColor = "YUV444Flexible"; break;   // COLOR_FormatYUV444Flexible
      case 0x7F36B888: strColor = "RGBFlexible"; break;      // COLOR_FormatRGBFlexible
      case 0x7F36A888: strColor = "RGBAFlexible"; break;     // COLOR_FormatRGBAFlexible

      case 0x7FA30C00: strColor = "QCOM-YUV420SemiPlanar (NV12 ?)"; break;
      case 0x7F00A000: strColor = "32bitABGR8888"; break;    // COLOR_Format32bitABGR8888

      default: strColor = "<unknown:" + String.format("0x%08X", nColor) + ">"; break;
    }
    return strColor;
  }

  /**
   * Implemented in native code. The static initializer calls it once, after determining whether
   * the media NDK library is available.
   */
  private static native void                 initIDs(boolean bHasLibMediaNdk);

}
