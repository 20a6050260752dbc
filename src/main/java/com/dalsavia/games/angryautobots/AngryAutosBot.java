/*
 * An automated match opponent that, once matchmaking finishes, sends a fixed message at random
 * intervals until a player leaves the room, and ignores every incoming message.
 */
package com.dalsavia.games.angryautobots;

import android.os.Handler;

import com.dalsavia.games.multiplayer.bots.NameGenerator;
import com.dalsavia.games.multiplayer.bots.PlayerBot;
import com.dalsavia.games.multiplayer.response.PlayerDetails;

import java.util.List;
import java.util.Random;

public class AngryAutosBot extends PlayerBot {

	private Handler handler;

	public AngryAutosBot() {
		super();
		this.botPlayer.name = NameGenerator.getCoolNickName();
	}

	@Override
	public void onMatchMakingDone(String matchKey, List<PlayerDetails> opponents) {
		// The Handler binds to the Looper of the thread calling this method, so every later send
		// runs on that thread.
		handler = new Handler();
		handler.postDelayed(runable, getRandomTime());
	}

	@Override
	public void onMessage(PlayerDetails player, byte[] message) {
		// our bot doesn't know how to read any requests.
	}

	@Override
	public void onPlayerLeaveRoom(String matchKey, PlayerDetails player) {
		handler.removeCallbacks(runable);
	}

	// Sends a message and reschedules itself after a random delay
	private Runnable runable = new Runnable() {
		@Override
		public void run() {
			try {
				sendMessage("botmessage".getBytes());
				// The next send is scheduled only after a successful one, so an exception from
				// sendMessage ends the loop.
				handler.postDelayed(this, getRandomTime());
			} catch (Exception e) {

			}
		}
	};

	private long getRandomTime() {
		final int MIN_TIME = 100;
		final int MAX_TIME = 3000;
		Random rand = new Random();
		// nextInt(2900) yields 0 to 2899, so each delay falls between 100 and 2999 milliseconds.
		int random = rand.nextInt(MAX_TIME - MIN_TIME) + MIN_TIME;
		return random;
	}
}
