package com.mivorio.dev260045.app480538;

/**
 * Worker thread that retrieves the progress of the current audio track.
 */
final class ProgressUpdateRunnable implements Runnable
{

    /** The calling Activity reference. */
    final Radio106841 activity;

    /**
     * Default constructor that initializes the activity reference.
     * 
     * @param a
     *            The audio Activity reference.
     */
    ProgressUpdateRunnable( Radio106841 a )
    {
        activity = a;
    }

    /**
     * Runs on the UI thread and reposts itself every 1000 ms while audio is playing. Once playback
     * stops or pauses, the updates stop until something posts it again.
     */
    @Override
    public final void run()
    {
        String timeValue;
        int position;

        if ( activity.audioService != null )
        {
            if ( activity.seekBar != null )
            {
                // Get the current position.
                position = activity.audioService.getPosition();

                // -1 means no position is available.
                if ( position != -1 )
                {
                    activity.seekBar.setProgress( position );
                    // Set the current time.
                    timeValue = Radio106841.formatTime( position );

                    Radio106841.showCurrentTime( activity, timeValue );
                } else
                {
                    // No position available; show 0:00.
                    activity.seekBar.setProgress( position );
                    Radio106841.showCurrentTime( activity, "0:00" );
                }

                if ( activity.audioService.isPlaying() )
                {
                    // Schedule the next update.
                    activity.seekBar.postDelayed( activity.timeUpdater, 1000 );
                }
            } else
            {
                // Without a seek bar, only the time text is updated, and the next run is posted
                // through currentTimeView.
                Radio106841.showsSeekBar();
                
                position = activity.audioService.getPosition();

                if ( position != -1 )
                {
                    // Set current time.
                    timeValue = Radio106841.formatTime( position );
                    Radio106841.showCurrentTime( activity, timeValue );
                } else
                {
                    Radio106841.showCurrentTime( activity, "0:00" );
                }

                if ( activity.audioService.isPlaying() )
                {
                    // Schedule the next update.
                    activity.currentTimeView.postDelayed( activity.timeUpdater, 1000 );
                }
            }
        }
    }
}
