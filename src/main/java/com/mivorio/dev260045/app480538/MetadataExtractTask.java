/*
 * Reads embedded tags from an AssetFileDescriptor with MediaMetadataRetriever on a background
 * thread, then hands a TrackInfo to a MetadataListener when done. A failure or a null descriptor
 * yields TrackInfo.empty(), and cancelling drops the listener so no result is delivered.
 */
package com.mivorio.dev260045.app480538;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataExtractTask extends AsyncTask implements Cancelable {
   private MetadataListener listener;

   public MetadataExtractTask(MetadataListener listener) {
      this.listener = listener;
   }

   private static TrackInfo extractMetadata(AssetFileDescriptor... descriptors) {
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();

      if(descriptors[0] != null) {
         try {
            AssetFileDescriptor descriptor = descriptors[0];
            retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // When key 2 gives null, key 13 is tried for the artist.
            String artist = retriever.extractMetadata(2);
            if(artist == null) {
               artist = retriever.extractMetadata(13);
            }

            TrackInfo info = (new MediaMetadataBuilder()).title(retriever.extractMetadata(7)).artist(artist).album(retriever.extractMetadata(1)).year(retriever.extractMetadata(8)).duration(retriever.extractMetadata(9)).genre(retriever.extractMetadata(6)).build();
            return info;
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
         } catch (RuntimeException e) {
            e.printStackTrace();
         } finally {
            // Release runs on success too, after the built TrackInfo is ready to return.
            try {
               retriever.release();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

      return TrackInfo.empty();
   }

   protected final Object doInBackground(Object[] params) {
      return extractMetadata((AssetFileDescriptor)params[0]);
   }

   /**
    * Dropping the listener, together with the isCancelled check in onPostExecute, keeps a
    * cancelled task from delivering a result.
    */
   protected final void onCancelled() {
      this.listener = null;
   }

   protected final void onPostExecute(Object result) {
      TrackInfo info = (TrackInfo)result;
      if(!this.isCancelled()) {
         MetadataListener currentListener = this.listener;
         if(currentListener != null) {
            currentListener.onMetadataLoaded(info);
         }
      }

   }
}
