/*
 * Dagger factory that builds a new GetCheckoutStateUseCase on each get call; create wraps a
 * provider in a new factory, and newInstance builds the use case straight from a repository
 * already in hand.
 */
package com.paypal.pyplcheckout.state.usecase;

import com.paypal.pyplcheckout.state.data.repositories.CheckoutStateRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class GetCheckoutStateUseCase_Factory implements Factory<GetCheckoutStateUseCase> {
  private final Provider<CheckoutStateRepository> checkoutStateRepositoryProvider;

  public GetCheckoutStateUseCase_Factory(
      Provider<CheckoutStateRepository> checkoutStateRepositoryProvider) {
    this.checkoutStateRepositoryProvider = checkoutStateRepositoryProvider;
  }

  @Override
  public GetCheckoutStateUseCase get() {
    // The provider is asked again on every get, so whether use cases share one repository depends
    // on how that provider is scoped.
    return newInstance(checkoutStateRepositoryProvider.get());
  }

  public static GetCheckoutStateUseCase_Factory create(
      Provider<CheckoutStateRepository> checkoutStateRepositoryProvider) {
    return new GetCheckoutStateUseCase_Factory(checkoutStateRepositoryProvider);
  }

  public static GetCheckoutStateUseCase newInstance(
      CheckoutStateRepository checkoutStateRepository) {
    return new GetCheckoutStateUseCase(checkoutStateRepository);
  }
}
