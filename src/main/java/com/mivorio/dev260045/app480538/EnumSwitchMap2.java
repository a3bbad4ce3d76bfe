/*
 * Holds its own copies of the same three ordinal-to-case tables as EnumSwitchMap, with identical
 * values, so a switch through either class gives the same case number for a constant. Each array
 * is sized by its enum's values() length and filled once in the static initializer. Unlisted
 * ordinals keep 0, outside the 1..n case range.
 */
package com.mivorio.dev260045.app480538;

final class EnumSwitchMap2 {
  /**
   * Indexed by PlaylistStatus ordinals, not by any ErrorType, despite the field name.
   */
  static final int[] $SwitchMap$com$mivorio$dev260045$app480538$ErrorType =
      new int[PlaylistStatus.values().length];
  static final int[] $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState;
  static final int[] $SwitchMap$com$mivorio$dev260045$app480538$RepeatMode;

  static {
    // A NoSuchFieldError for one constant is swallowed so the remaining slots still get filled;
    // the skipped slot keeps 0.
    try {
      $SwitchMap$com$mivorio$dev260045$app480538$ErrorType[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$mivorio$dev260045$app480538$ErrorType[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$mivorio$dev260045$app480538$ErrorType[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    // Preparing, Stopped, Playing and Paused map to 1 through 4, in that order.
    $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState = new int[PlaybackState.values().length];
    try {
      $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    // Allocated only after the PlaybackState entries are filled; OFF, ONE_TRACK and ALL_TRACKS map
    // to 1, 2 and 3.
    $SwitchMap$com$mivorio$dev260045$app480538$RepeatMode = new int[RepeatMode.values().length];
    try {
      $SwitchMap$com$mivorio$dev260045$app480538$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$mivorio$dev260045$app480538$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$mivorio$dev260045$app480538$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
