package com.dalsavia.games.multiplayer.bots;

import com.dalsavia.games.multiplayer.response.PlayerDetails;

import java.util.UUID;

/**
 * Base of the bots that play in a room as one more player.
 * <p>
 * The bot's own player is {@link #botPlayer}: a random UUID as its id and a
 * {@link NameGenerator#getCoolNickName()} nickname as its name.
 * <p>
 * Chosen way to deliver what the bot sends: whoever runs the bot in the room sets itself with
 * {@link #setRoom(BotImplementation)}, and {@link #sendMessage(byte[])} hands each message to that
 * room's {@link BotImplementation#onMessage(PlayerDetails, byte[])} with botPlayer as the sender.
 * The room must be set before the bot sends.
 */
public abstract class PlayerBot implements BotImplementation {

	public PlayerDetails botPlayer;

	private BotImplementation room;

	public PlayerBot() {
		botPlayer = new PlayerDetails();
		botPlayer.id = UUID.randomUUID().toString();
		botPlayer.name = NameGenerator.getCoolNickName();
	}

	/**
	 * Sets who receives the bot's messages.
	 * @param room - the room runner; its onMessage gets every message the bot sends
	 */
	public void setRoom(BotImplementation room) {
		this.room = room;
	}

	/**
	 * Sends a message to the room as botPlayer.
	 * @param data - Message data
	 */
	protected void sendMessage(byte[] data) {
		room.onMessage(botPlayer, data);
	}
}
