/*
 * Plays queued sound commands on a worker thread started in onCreate. Callers add MusicCommand
 * objects to the shared commandQueue. Every 500 ms the loop takes the first entry under the
 * queue's lock, plays the bundled asset through the shared MediaPlayer if the type is 1, and
 * removes the entry. onDestroy clears running, so the loop ends after its current pass, and then
 * releases the player.
 */
package cn.velberia.mobilekit.utils;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;

public class MainService extends Service implements Runnable {

	public static ArrayList commandQueue = new ArrayList();

	public static MediaPlayer mediaPlayer;

	public volatile boolean running = true;

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		running = true;
		mediaPlayer = new MediaPlayer();
		new Thread(this).start();
	}

	public void onDestroy() {
		running = false;
		super.onDestroy();
		if (mediaPlayer != null)
			mediaPlayer.release();
	}

	public void run() {
		while (running) {
			// Code that adds to commandQueue should lock it too, because this thread reads and
			// removes entries while holding that lock.
			synchronized (commandQueue) {
				if (commandQueue.size() > 0) {
					MusicCommand command = (MusicCommand) commandQueue.get(0);
					MusicCommand musicCommand;
					try {
						musicCommand = command;
						switch (musicCommand.getType()) {
						// type 1 plays the bundled sound asset
						case 1:
							AssetFileDescriptor descriptor = getApplication()
									.getAssets().openFd("pp.ogg");
							// reset returns the single player to its idle state, so it can be
							// reused for each new command whatever the last one left behind.
							mediaPlayer.reset();
							mediaPlayer.setDataSource(
									descriptor.getFileDescriptor(),
									descriptor.getStartOffset(),
									descriptor.getLength());
							descriptor.close();
							mediaPlayer.setLooping(false);
							mediaPlayer.prepare();
							mediaPlayer.start();
							break;
						default:break;
						}
					} catch (IllegalArgumentException e) {
					} catch (IllegalStateException e) {
					} catch (IOException e) {
					}
					// The entry is removed even when playback throws, so a failing command is
					// dropped and not retried.
					commandQueue.remove(command);
				}
			}
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
			}
		}
	}

}
