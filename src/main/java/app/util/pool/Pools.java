package app.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that build pools whose acquire falls back to a Factory when the delegate holds nothing,
 * and whose release runs a Resetter first.
 */
public final class Pools {

    /**
     * One instance shared by every pooled type. reset ignores its argument, which is what lets
     * getNoOpResetter hand it out as any Resetter<T>.
     */
    public static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // do nothing.
                }
            };

    /**
     * Creates new instances for a pool.
     *
     * @param <T> The pooled type.
     */
    public interface Factory<T> {
        /**
         * Creates a new instance.
         */
        T create();
    }

    /**
     * A resetter that is called with an instance before it is returned to the pool.
     *
     * @param <T> The pooled type.
     */
    public interface Resetter<T> {
        /**
         * Resets the internal state of an instance before it is returned to the pool.
         *
         * @param object The object to be reset before pooling.
         */
        void reset(@NonNull T object);
    }

    /**
     * Types whose released state is tracked by the pool on acquire and release.
     */
    public interface Poolable {

        /**
         * Returns the {@link StateVerifier} backing this Poolable.
         */
        @NonNull
        StateVerifier getStateVerifier();
    }

    /**
     * Returns a pool instance with a maximum number of elements it can contain.
     */
    @NonNull
    public static  <T extends Poolable> Pool<T> createFixedPool(int maxPoolSize,
                                                                      @NonNull Factory<T> factory) {
        // Wraps a new SynchronizedPool sized by maxPoolSize and applies no reset on release.
        return createPool(new SynchronizedPool<>(maxPoolSize), factory);
    }

    /**
     * Returns a pool instance that does not reset released instances.
     */
    @NonNull
    public static <T extends Poolable> Pool<T> createPool(@NonNull Pool<T> pool,
                                                                @NonNull Factory<T> factory) {
        // Poolable instances still get their released flag toggled by FactoryPool; only the reset
        // step is a no-op.
        return createPoolWithResetter(pool, factory, Pools.<T>getNoOpResetter());
    }

    /**
     * Returns a pool instance.
     */
    @NonNull
    public static <T> Pool<T> createPoolWithResetter(@NonNull Pool<T> pool,
                                                           @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    /**
     * Returns a pool of lists with a capacity of 20.
     */
    @NonNull
    public static <T> Pool<List<T>> createListPool() {
        // Same as createListPoolWithCapacity(20).
        return createListPoolWithCapacity(20);
    }

    @NonNull
    public static <T> Pool<List<T>> createListPoolWithCapacity(int maxCapacity) {
        Pool<List<T>> default_Pool = new SynchronizedPool<>(maxCapacity);
        Factory<List<T>> factory = new Factory<List<T>>() {
            @NonNull
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        };
        // Clearing on release means every acquired list starts empty, whether it is new from the
        // factory or reused.
        Resetter<List<T>> resetter = new Resetter<List<T>>() {
            @Override
            public void reset(@NonNull List<T> object) {
                object.clear();
            }
        };
        return createPoolWithResetter(default_Pool, factory, resetter);
    }

    /**
     * Returns the no-op {@link Resetter} typed for {@code T}.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> getNoOpResetter() {
        // The unchecked cast holds because NO_OP_RESETTER never reads or changes the object.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Pool that creates instances with a factory when empty and resets them on release.
     * @param <T> The pooled type.
     */
    public static final class FactoryPool<T> implements Pool<T> {
        /**
         * The delegate stores instances between uses, the factory fills in when it has none, and
         * the resetter runs on every release.
         */
        @NonNull
        public final Pool<T> delegate;
        @NonNull
        public final Factory<T> factory;
        @NonNull
        public final Resetter<T> resetter;

        public FactoryPool(@NonNull Pool<T> object, @NonNull Factory<T> factory,
                    @NonNull Resetter<T> resetter) {
            this.delegate = object;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = delegate.acquire();
            // A null from the delegate means nothing is stored, so a new instance is created and
            // logged when verbose logging is on for "FactoryPools".
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Clears the released flag on acquire; types that are not Poolable skip this.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false /*isReleased*/);
            }
            return result;
        }

        // Releases the instance back to the delegate pool.
        @Override
        public boolean release(@NonNull T instance) {
            // The flag is set before reset and hand-back, so the instance is already marked
            // released while the resetter runs.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true /*isReleased*/);
            }
            resetter.reset(instance);
            // The reset happens whatever the outcome; the return value is whatever delegate.release
            // reports.
            return delegate.release(instance);
        }
    }
}
