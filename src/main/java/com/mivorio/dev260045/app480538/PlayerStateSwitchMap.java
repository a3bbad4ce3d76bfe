/*
 * Lookup tables that turn enum ordinals into dense case numbers from 1 upward, for the
 * PlaylistStatus error values, PlaybackState and RepeatMode. Each array is sized by its enum's
 * values().length, so constants not listed here map to 0. Every assignment sits in its own try
 * block catching NoSuchFieldError. A listed constant that is absent from the enum at run time
 * therefore only leaves its slot at 0, instead of failing class initialisation.
 */
package com.mivorio.dev260045.app480538;

final class PlayerStateSwitchMap {
    /**
     * Named after ErrorState but sized and indexed by PlaylistStatus ordinals; for example, the
     * ERROR_LOADING slot holds 2.
     */
    static final int[] $SwitchMap$com$mivorio$dev260045$app480538$ErrorState = new int[PlaylistStatus.values().length];
    static final int[] $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev260045$app480538$RepeatMode;

    static {
    	try {
    		$SwitchMap$com$mivorio$dev260045$app480538$ErrorState[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        	;
        }

    	try {
    		$SwitchMap$com$mivorio$dev260045$app480538$ErrorState[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        	;
        }

    	try {
    		$SwitchMap$com$mivorio$dev260045$app480538$ErrorState[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        	;
        }

    	$SwitchMap$com$mivorio$dev260045$app480538$PlaybackState = new int[PlaybackState.values().length];

    	try {
    		$SwitchMap$com$mivorio$dev260045$app480538$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        	;
        }

    	try {
    		$SwitchMap$com$mivorio$dev260045$app480538$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        	;
        }

    	try {
    		$SwitchMap$com$mivorio$dev260045$app480538$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        	;
        }

    	try {
    		$SwitchMap$com$mivorio$dev260045$app480538$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        	;
        }

    	$SwitchMap$com$mivorio$dev260045$app480538$RepeatMode = new int[RepeatMode.values().length];

    	// Example: RepeatMode.ONE_TRACK maps to 2 whatever its ordinal is.
    	try {
    		$SwitchMap$com$mivorio$dev260045$app480538$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        	;
        }

    	try {
    		$SwitchMap$com$mivorio$dev260045$app480538$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        	;
        }

    	try {
    		$SwitchMap$com$mivorio$dev260045$app480538$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        	;
        }
    }
}
