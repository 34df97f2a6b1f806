// Stand-in for Lottie's LottieAnimationView.UserActionTaken: what the user of a view already did.
package com.airbnb.lottie;

public enum j_2 {
    SET_ANIMATION,
    SET_PROGRESS,
    SET_REPEAT_MODE,
    SET_REPEAT_COUNT,
    SET_IMAGE_ASSETS,
    PLAY_OPTION
}
