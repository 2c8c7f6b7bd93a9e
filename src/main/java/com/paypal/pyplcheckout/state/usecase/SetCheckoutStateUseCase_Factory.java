/*
 * Dagger factory that builds a new SetCheckoutStateUseCase on each get call; create wraps a
 * provider in a new factory, and newInstance builds the use case directly from a repository
 * already obtained.
 */
package com.paypal.pyplcheckout.state.usecase;

import com.paypal.pyplcheckout.state.data.repositories.CheckoutStateRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SetCheckoutStateUseCase_Factory implements Factory<SetCheckoutStateUseCase> {
  private final Provider<CheckoutStateRepository> checkoutStateRepositoryProvider;

  public SetCheckoutStateUseCase_Factory(
      Provider<CheckoutStateRepository> checkoutStateRepositoryProvider) {
    this.checkoutStateRepositoryProvider = checkoutStateRepositoryProvider;
  }

  @Override
  public SetCheckoutStateUseCase get() {
    // The provider is queried on every get, so whether several use cases write through one
    // repository depends on that provider's scoping.
    return newInstance(checkoutStateRepositoryProvider.get());
  }

  public static SetCheckoutStateUseCase_Factory create(
      Provider<CheckoutStateRepository> checkoutStateRepositoryProvider) {
    return new SetCheckoutStateUseCase_Factory(checkoutStateRepositoryProvider);
  }

  public static SetCheckoutStateUseCase newInstance(
      CheckoutStateRepository checkoutStateRepository) {
    return new SetCheckoutStateUseCase(checkoutStateRepository);
  }
}
