/*
 * Callbacks for one content sharing session: its start with a participant, its end, pause and
 * resume, cursor positions and received frames, each passed the ContentSharing it concerns.
 */
package com.jaltatia.clientservices.collaboration.contentsharing;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Size;

public interface ContentSharingListener {
    void onContentSharingStarted(ContentSharing contentSharing, Participant participant);

    void onContentSharingEnded(ContentSharing contentSharing);

    void onContentSharingPaused(ContentSharing contentSharing);

    void onContentSharingResumed(ContentSharing contentSharing);

    /**
     * @param cursorPosition the cursor in frame pixels; (-1,-1) hides it
     */
    void onCursorReceived(ContentSharing contentSharing, Point cursorPosition);

    /**
     * frameSize is a Size, whose only readable form is its toString, for example "1280x720".
     */
    void onSharingFrameReceived(ContentSharing contentSharing, Size frameSize);
}
