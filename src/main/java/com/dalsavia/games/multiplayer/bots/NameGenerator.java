package com.dalsavia.games.multiplayer.bots;

import java.util.Random;

/**
 * Makes nicknames for bots: a random adjective and a random noun from small word lists, followed
 * by a number from 1 to 99, e.g. "SwiftTiger42".
 */
public class NameGenerator {

	private static final String[] ADJECTIVES = { "Swift", "Angry", "Crazy", "Silent", "Mighty",
			"Lucky", "Turbo", "Wild" };
	private static final String[] NOUNS = { "Tiger", "Racer", "Falcon", "Wolf", "Rider", "Storm",
			"Cobra", "Rocket" };

	private static final Random random = new Random();

	public static String getCoolNickName() {
		return ADJECTIVES[random.nextInt(ADJECTIVES.length)] + NOUNS[random.nextInt(NOUNS.length)]
				+ (random.nextInt(99) + 1);
	}
}
