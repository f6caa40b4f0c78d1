/*
 * Stand-in for the Mellerel platform host: the game's role data, which the host sets.
 */
package com.mellerel.bcore.platform.internal;

import com.mellerel.bcore.platform.internal.data.GameParams;

public class PlatformData {
    private static final PlatformData INSTANCE = new PlatformData();
    private GameParams gameData;

    public static PlatformData getInstance() {
        return INSTANCE;
    }

    public GameParams getGameData() {
        return gameData;
    }

    public void setGameData(GameParams gameData) {
        this.gameData = gameData;
    }
}
