/*
 * A numbered, dated slide whose thumbnail and content are fetched through separate handlers, and
 * each fetch can be cancelled on its own.
 */
package com.jaltatia.clientservices.collaboration.slider;

import java.util.Date;

public interface SliderSlide {
    int getNumber();

    Date getCreationDate();

    void fetchThumbnail(FetchImageCompletionHandler handler);

    void fetchContent(FetchImageCompletionHandler handler);

    void cancelThumbnailFetching();

    void cancelContentFetching();
}
