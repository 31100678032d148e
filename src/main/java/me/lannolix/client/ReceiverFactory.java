/*
 * Dagger factory that returns the CallReceiverSharedContext built by AppModule on each get(). The
 * module result passes through checkNotNull, so a null value throws with the given message instead
 * of being injected.
 */
package me.lannolix.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import me.lannolix.client.receiver.CallReceiverSharedContext;

public final class ReceiverFactory implements Factory<CallReceiverSharedContext> {
  private final AppModule module;

  public ReceiverFactory(AppModule module) {
    this.module = module;
  }

  public static ReceiverFactory create(AppModule module) {
    return new ReceiverFactory(module);
  }

  public static CallReceiverSharedContext provideReceiver(AppModule instance) {
    return provideReceiverChecked(instance);
  }

  public static CallReceiverSharedContext provideReceiverChecked(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideCallReceiverSharedContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CallReceiverSharedContext get() {
    return provideReceiver(module);
  }
}
