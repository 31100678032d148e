package me.lannolix.client;

import me.lannolix.client.model.dto.Subscription;

/**
 * The app's main preferences (Esperandro): the subscription the server gave at registration.
 */
public interface MainPrefs {
    Subscription subscription();

    void subscription(Subscription subscription);
}
