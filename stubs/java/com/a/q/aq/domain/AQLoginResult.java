/* Plain stand-in for the channel SDK's login result (the channel SDK can't be had here). */
package com.a.q.aq.domain;

public class AQLoginResult
{
    private final String uid;
    private final String token;
    private final String gameId;
    private final String channel;

    public AQLoginResult(String uid, String token, String gameId, String channel)
    {
        this.uid = uid;
        this.token = token;
        this.gameId = gameId;
        this.channel = channel;
    }

    public String getUid()
    {
        return uid;
    }

    public String getToken()
    {
        return token;
    }

    public String getGameId()
    {
        return gameId;
    }

    public String getChannel()
    {
        return channel;
    }
}
