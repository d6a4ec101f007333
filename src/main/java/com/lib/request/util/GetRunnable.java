/*
 * Runs Transport.readResponse on a Bundle, first creating an empty one if none was assigned; a
 * read failure is printed, not rethrown.
 */
package com.lib.request.util;

import android.os.Bundle;

import com.lib.request.Transport;

import java.io.IOException;

class GetRunnable implements Runnable {

  public Bundle bundle ;

  @Override
  public final void run() {

    try {
      if (bundle==null){
        bundle = new Bundle();
      }
      Transport.readResponse(bundle );

    } catch (IOException e) {
      e.printStackTrace();
    }
    bundle.toString();
  }
}
