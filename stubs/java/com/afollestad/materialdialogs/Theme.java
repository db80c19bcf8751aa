// Stand-in for the material-dialogs library (not served by any registry): dialog themes.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT, DARK
}
