package me.lannolix.client;

public class AppBus {

    private static AppBus instance;

    /**
     * Every call goes through a MainThreadBus, so events posted from any thread reach super.post on
     * the main looper.
     */
    private com.squareup.otto.Bus bus = new MainThreadBus();

    private AppBus() {
    }

    public static AppBus getInstance() {
        if(instance == null) {
            instance = new AppBus();
        }

        return instance;
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void register(Object object) {
        bus.register(object);
    }

    public void unregister(Object object) {
        bus.unregister(object);
    }

}
