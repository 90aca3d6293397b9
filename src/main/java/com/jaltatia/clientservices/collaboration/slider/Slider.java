package com.jaltatia.clientservices.collaboration.slider;

import java.util.List;

/**
 * The slides of a presentation shared in a collaboration.
 */
public interface Slider {
    void addListener(SliderListener listener);

    void removeListener(SliderListener listener);

    List<SliderSlide> getSlides();
}
