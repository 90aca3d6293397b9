/*
 * Takes a snapshot of a MediaFormat's size, crop rectangle and color format as public int fields,
 * with defaults for absent keys. The crop right and bottom edges are inclusive pixel indices, so
 * cropped width is right+1-left. Equality compares size and crop only, and the encoder uses it to
 * tell whether its output format really changed.
 */
package com.jaltatia.clientservices.media.codec;

import android.media.MediaFormat;

public class VideoMediaFormat
{
    /**
     * Crop edges are inclusive indices, as the defaults of width-1 and height-1 show.
     */
    private static final String
            KEY_CROP_LEFT       = "crop-left",
            KEY_CROP_TOP        = "crop-top",
            KEY_CROP_RIGHT      = "crop-right",
            KEY_CROP_BOTTOM     = "crop-bottom";

    //--------------------------------------------------
    //
    // E X P O S E D   M E M B E R   V A R I A B L E S
    //
    //--------------------------------------------------

    public MediaFormat          m_format = null;
    /**
     * An instance made with no arguments keeps every field at 0 and m_format null, so IsValid is
     * false.
     */
    public int                  m_nWidth = 0;
    public int                  m_nHeight = 0;
    public int                  m_nLeft = 0;
    public int                  m_nTop = 0;
    public int                  m_nRight = 0;
    public int                  m_nBottom = 0;
    public int                  m_nColor = 0;

    //-----------------------------------------
    //
    // E X P O S E D   M E M B E R   M E T H O D S
    //
    //-----------------------------------------

    private int getInteger( String strKey, int nDefault )
    {
        // With no MediaFormat, or with the key absent, the default is returned.
        return (( m_format != null ) && m_format.containsKey( strKey )) ? m_format.getInteger( strKey ) : nDefault;
    }

    public VideoMediaFormat()
    {
    }

    public VideoMediaFormat( VideoMediaFormat VideoMediaFormat )
    {
        // Assign copies the MediaFormat reference, so both objects share the same MediaFormat.
        Assign( VideoMediaFormat );
    }

    public VideoMediaFormat( MediaFormat format )
    {
        m_format = format;
        // A missing width or height becomes 1, not 0, so a wrapped format always counts as valid.
        m_nWidth = getInteger( MediaFormat.KEY_WIDTH, 1 );
        m_nHeight = getInteger( MediaFormat.KEY_HEIGHT, 1 );

        m_nLeft = getInteger( KEY_CROP_LEFT, 0 );
        m_nTop = getInteger( KEY_CROP_TOP, 0 );
        // Without crop keys the rectangle covers the whole frame: a 640-wide frame gives right =
        // 639.
        m_nRight = getInteger( KEY_CROP_RIGHT, m_nWidth - 1 );
        m_nBottom = getInteger( KEY_CROP_BOTTOM, m_nHeight - 1 );

        m_nColor = getInteger( MediaFormat.KEY_COLOR_FORMAT, 0 );
    }

    /**
     * Copies from an empty instance, which nulls m_format and zeroes every field.
     */
    public void Reset()
    {
        Assign( new VideoMediaFormat());
    }

    public void Assign( VideoMediaFormat VideoMediaFormat )
    {
        m_format = VideoMediaFormat.m_format;
        m_nWidth = VideoMediaFormat.m_nWidth;
        m_nHeight = VideoMediaFormat.m_nHeight;
        m_nLeft = VideoMediaFormat.m_nLeft;
        m_nTop = VideoMediaFormat.m_nTop;
        m_nRight = VideoMediaFormat.m_nRight;
        m_nBottom = VideoMediaFormat.m_nBottom;
        m_nColor = VideoMediaFormat.m_nColor;
    }

    /**
     * m_format and m_nColor are ignored, and a null argument gives false.
     */
    public boolean Equals( VideoMediaFormat VideoMediaFormat )
    {
        return (( VideoMediaFormat != null ) &&
                ( m_nWidth == VideoMediaFormat.m_nWidth ) && ( m_nHeight == VideoMediaFormat.m_nHeight ) &&
                ( m_nLeft == VideoMediaFormat.m_nLeft ) && ( m_nTop == VideoMediaFormat.m_nTop ) &&
                ( m_nRight == VideoMediaFormat.m_nRight ) && ( m_nBottom == VideoMediaFormat.m_nBottom ));
    }

    public boolean IsValid()
    {
        return (( m_nWidth != 0 ) && ( m_nHeight != 0 ));
    }

    public boolean IsCropped()
    {
        // A 640x360 frame cropped to 0,0,639,359 is not cropped; a bottom of 351 makes it cropped.
        return IsValid() &&
                (( m_nLeft != 0 ) || ( m_nTop != 0 ) || ( m_nRight != m_nWidth-1 ) || ( m_nBottom != m_nHeight-1 ));
    }

    public int CroppedWidth()
    {
        // Edges 0 and 639 give 639+1-0 = 640.
        return m_nRight+1-m_nLeft;
    }

    public int CroppedHeight()
    {
        return m_nBottom+1-m_nTop;
    }

    /**
     * Pulls the right and bottom edges in so the cropped size is a multiple of nBlock; an nBlock
     * of 0 throws ArithmeticException. A cropped height of 360 with a block of 16 leaves a
     * remainder of 8, so bottom goes from 359 to 351 and the height becomes 352.
     */
    public void ForceAlign( int nBlock )
    {
        m_nRight -= ( CroppedWidth() % nBlock );
        m_nBottom -= ( CroppedHeight() % nBlock );
    }

    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder();
        // When a MediaFormat is attached, its own text is used and the fields are not printed.
        if( m_format != null )
        {
            s.append( m_format.toString() );
        }
        else
        {
            s.append( m_nWidth );
            s.append( "x" );
            s.append( m_nHeight );
            s.append( " (L:" );
            s.append( m_nLeft );
            s.append( " T:" );
            s.append( m_nTop );
            s.append( " R:" );
            s.append( m_nRight );
            s.append( " B:" );
            s.append( m_nBottom );
            s.append( " = " );
            s.append( CroppedWidth() );
            s.append( "x" );
            s.append( CroppedHeight() );
            s.append( ")" );

            s.append( " color:" );
            s.append( VideoCodecInfo.ColorToString( m_nColor ));
        }
        return s.toString();
    }
}
