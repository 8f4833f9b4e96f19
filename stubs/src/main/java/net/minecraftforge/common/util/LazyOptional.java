// Stand-in for Forge 47's LazyOptional: a capability handle, resolved once, that can be invalidated.
package net.minecraftforge.common.util;

import java.util.Objects;
import java.util.function.Consumer;

public final class LazyOptional<T> {
	private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
	private final NonNullSupplier<T> supplier;
	private T resolved;
	private boolean valid = true;

	private LazyOptional(NonNullSupplier<T> supplier) {
		this.supplier = supplier;
	}

	public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
		return supplier == null ? empty() : new LazyOptional<>(supplier);
	}

	@SuppressWarnings("unchecked")
	public static <T> LazyOptional<T> empty() {
		return (LazyOptional<T>) EMPTY;
	}

	@SuppressWarnings("unchecked")
	public <X> LazyOptional<X> cast() {
		return (LazyOptional<X>) this;
	}

	private T value() {
		if (!valid || supplier == null)
			return null;
		if (resolved == null)
			resolved = Objects.requireNonNull(supplier.get(), "Supplier should not return null value");
		return resolved;
	}

	public boolean isPresent() {
		return value() != null;
	}

	public void ifPresent(Consumer<? super T> consumer) {
		T value = value();
		if (value != null)
			consumer.accept(value);
	}

	public T orElse(T other) {
		T value = value();
		return value != null ? value : other;
	}

	public <X extends Throwable> T orElseThrow(NonNullSupplier<? extends X> exception) throws X {
		T value = value();
		if (value == null)
			throw exception.get();
		return value;
	}

	/**
	 * Only clears the flag; Forge also runs the invalidation listeners added to the handle, which
	 * this stub cannot hold.
	 */
	public void invalidate() {
		if (this != EMPTY)
			valid = false;
	}
}
