/*
 * Dagger factory for ClientIdRepository, which takes no dependencies. Create always returns the
 * one shared factory held in InstanceHolder, while get and newInstance each construct a fresh
 * repository.
 */
package com.paypal.pyplcheckout.userprofile.dao;

import dagger.internal.Factory;

public final class ClientIdRepository_Factory implements Factory<ClientIdRepository> {
  @Override
  public ClientIdRepository get() {
    return newInstance();
  }

  public static ClientIdRepository_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static ClientIdRepository newInstance() {
    return new ClientIdRepository();
  }

  public static final class InstanceHolder {
    /**
     * Built when InstanceHolder is first initialized, which the JVM does on the first getInstance
     * call.
     */
    private static final ClientIdRepository_Factory INSTANCE = new ClientIdRepository_Factory();

    private InstanceHolder() {}

    public static ClientIdRepository_Factory getInstance() {
      return INSTANCE;
    }
  }
}
