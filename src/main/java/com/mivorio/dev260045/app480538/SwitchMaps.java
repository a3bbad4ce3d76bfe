/*
 * Builds three lookup tables, each sized to its enum's constant count and indexed by ordinal, that
 * map listed playlist-status, playback-state and repeat-mode constants to case numbers starting at
 * 1; any slot not set stays 0.
 */
package com.mivorio.dev260045.app480538;

final class SwitchMaps {

	static final int[] errorStateTable = new int[PlaylistStatus.values().length];
	static final int[] playbackStateTable;
	static final int[] repeatModeTable;

	static {
		// Each assignment has its own try: a constant missing at run time raises NoSuchFieldError,
		// which is swallowed, so only that slot stays 0 and the rest still fill.
		try {
			errorStateTable[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		}
		catch (NoSuchFieldError nosuchfielderror) { }

		try {
			errorStateTable[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		}
		catch (NoSuchFieldError nosuchfielderror) { }

		try {
			errorStateTable[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch (NoSuchFieldError nosuchfielderror) { }

		playbackStateTable = new int[PlaybackState.values().length];

		try {
			playbackStateTable[PlaybackState.Preparing.ordinal()] = 1;
		}
		catch (NoSuchFieldError nosuchfielderror) { }

		try {
			playbackStateTable[PlaybackState.Stopped.ordinal()] = 2;
		}
		catch (NoSuchFieldError nosuchfielderror) { }

		try {
			playbackStateTable[PlaybackState.Playing.ordinal()] = 3;
		}
		catch (NoSuchFieldError nosuchfielderror) { }

		try {
			// For example, Paused reads 4 here, while an unlisted constant reads 0.
			playbackStateTable[PlaybackState.Paused.ordinal()] = 4;
		}
		catch (NoSuchFieldError nosuchfielderror) { }

		repeatModeTable = new int[RepeatMode.values().length];

		try {
			repeatModeTable[RepeatMode.OFF.ordinal()] = 1;
		}
		catch (NoSuchFieldError nosuchfielderror) { }

		try {
			repeatModeTable[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch (NoSuchFieldError nosuchfielderror) { }

		try {
			repeatModeTable[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch (NoSuchFieldError nosuchfielderror) { }
	}
}
