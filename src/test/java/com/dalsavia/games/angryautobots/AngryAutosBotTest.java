/*
 * Checks that AngryAutosBot sends "botmessage" as its own player at random gaps on the main
 * looper, and stops once that player leaves the room. Robolectric's paused clock stands in for
 * real waiting.
 */
package com.dalsavia.games.angryautobots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.dalsavia.games.multiplayer.bots.BotImplementation;
import com.dalsavia.games.multiplayer.response.PlayerDetails;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AngryAutosBotTest {

	@Test
	public void sendsAtRandomDelaysUntilThePlayerLeaves() {
		final List<Long> times = new ArrayList<Long>();
		final AngryAutosBot bot = new AngryAutosBot();
		bot.setRoom(new BotImplementation() {
			public void onPlayerLeaveRoom(String roomId, PlayerDetails botDetails) {}
			public void onMatchMakingDone(String roomId, List<PlayerDetails> players) {}
			public void onMessage(PlayerDetails user, byte[] data) {
				assertSame(bot.botPlayer, user);
				assertEquals("botmessage", new String(data));
				times.add(SystemClock.uptimeMillis());
			}
		});
		assertNotNull(bot.botPlayer.id);
		assertNotNull(bot.botPlayer.name);
		// The start time is recorded first, so the first gap runs from the start of matchmaking to
		// the first send.
		times.add(SystemClock.uptimeMillis());
		bot.onMatchMakingDone("room", new ArrayList<PlayerDetails>());
		bot.onMessage(new PlayerDetails(), "hello".getBytes());
		// idleFor moves the looper's virtual clock forward 60 seconds and runs every post that
		// falls due. SystemClock.uptimeMillis follows that clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// With each gap at most 2999 ms, 60000 ms holds at least 20 sends. Together with the start
		// time that makes 21 entries.
		assertTrue(times.size() >= 21);
		for (int i = 1; i < times.size(); i++) {
			long delay = times.get(i) - times.get(i - 1);
			// Each gap must lie between 100 and 2999 ms, counting both ends.
			assertTrue("delay " + delay, delay >= 100 && delay <= 2999);
		}
		int sent = times.size();
		// After the bot's own player leaves, another 60 virtual seconds must add no sends.
		bot.onPlayerLeaveRoom("room", bot.botPlayer);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(sent, times.size());
	}
}
