package me.lannolix.client;

public class AppBus {

    private static AppBus instance;

    /**
     * Every call goes through a MainThreadBus, so events posted from any thread reach super.i on
     * the main looper.
     */
    private i.f.a.b bus = new MainThreadBus();

    private AppBus() {
    }

    public static AppBus getInstance() {
        if(instance == null) {
            instance = new AppBus();
        }

        return instance;
    }

    public void post(Object event) {
        bus.i(event);
    }

    public void register(Object object) {
        bus.j(object);
    }

    public void unregister(Object object) {
        bus.l(object);
    }

}
