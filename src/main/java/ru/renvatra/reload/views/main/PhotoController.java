package ru.renvatra.reload.views.main;

import ru.renvatra.reload.MainActivity;

/**
 * Holds the activity for photo actions of the screen controller. Photo picking itself is done by
 * the uploaders that MainActivity creates (utils.photos).
 */
public class PhotoController {

    private final MainActivity mainActivity;

    public PhotoController(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
