package com.dalsavia.games.multiplayer.bots;

import com.dalsavia.games.multiplayer.response.PlayerDetails;

import java.util.List;

public interface BotImplementation {
	/**
	 * Handles exit room action from bot
	 * @param roomId - roomId in which the action was executed
	 * @param botDetails - Details of the bot
	 */
	public void onPlayerLeaveRoom(String roomId, PlayerDetails botDetails);

	/**
	 * Handles actions related to matchmaking
	 * @param roomId - roomId in which the action was executed
	 * @param players - Details of the players present in room including the bot
	 */
	public void onMatchMakingDone(String roomId,
			List<PlayerDetails> players);

	/**
	 * Handles message from player
	 * @param user - User from whom the action was generated
	 * @param data - Message data
	 */
	public void onMessage(PlayerDetails user, byte[] data);
}
