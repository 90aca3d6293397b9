/*
 * Registered on a Slider; told which slides were added or removed.
 */
package com.jaltatia.clientservices.collaboration.slider;

import java.util.List;

public interface SliderListener {
    void onSlidesAdded(List<SliderSlide> slides);

    void onSlidesRemoved(List<SliderSlide> slides);
}
