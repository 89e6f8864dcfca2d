package com.dd.processbutton;

public final class R {

    public static final class attr {
        public static final int colorBackground = 2130772211;
        public static final int colorComplete = 2130772206;
        public static final int colorError = 2130772207;
        public static final int colorNormal = 2130772209;
        public static final int colorPressed = 2130772208;
        public static final int colorProgress = 2130772205;
        public static final int colorProgressActive = 2130772213;
        public static final int colorProgressInactive = 2130772212;
        public static final int cornerRadius = 2130772210;
        public static final int textComplete = 2130772203;
        public static final int textError = 2130772204;
        public static final int textProgress = 2130772202;
    }

    public static final class color {
        public static final int blue_normal = 2131361844;
        public static final int blue_pressed = 2131361843;
        public static final int green_complete = 2131361845;
        public static final int holo_blue_bright = 2131361848;
        public static final int holo_green_light = 2131361849;
        public static final int holo_orange_light = 2131361850;
        public static final int holo_red_light = 2131361851;
        public static final int purple_progress = 2131361846;
        public static final int red_error = 2131361847;
    }

    public static final class dimen {
        public static final int corner_radius = 2131099697;
        public static final int layer_padding = 2131099698;
    }

    public static final class drawable {
        public static final int rect_complete = 2130837753;
        public static final int rect_error = 2130837754;
        public static final int rect_input_normal = 2130837755;
        public static final int rect_input_progress = 2130837756;
        public static final int rect_normal = 2130837757;
        public static final int rect_pressed = 2130837758;
        public static final int rect_progress = 2130837759;
    }

    public static final class styleable {
        public static final int[] FlatButton = {attr.colorPressed, attr.colorNormal, attr.cornerRadius};
        public static final int[] InputProgressView = {attr.colorBackground, attr.colorProgressInactive, attr.colorProgressActive};
        public static final int[] ProcessButton = {attr.textProgress, attr.textComplete, attr.textError, attr.colorProgress, attr.colorComplete, attr.colorError};
        public static final int FlatButton_colorNormal = 1;
        public static final int FlatButton_colorPressed = 0;
        public static final int FlatButton_cornerRadius = 2;
        public static final int InputProgressView_colorBackground = 0;
        public static final int InputProgressView_colorProgressActive = 2;
        public static final int InputProgressView_colorProgressInactive = 1;
        public static final int ProcessButton_colorComplete = 4;
        public static final int ProcessButton_colorError = 5;
        public static final int ProcessButton_colorProgress = 3;
        public static final int ProcessButton_textComplete = 1;
        public static final int ProcessButton_textError = 2;
        public static final int ProcessButton_textProgress = 0;
    }
}
