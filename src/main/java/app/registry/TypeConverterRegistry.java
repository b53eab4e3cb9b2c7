package app.registry;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.key.TypeKey;
import app.load.ConverterConfig;
import app.load.Converter;
import app.player.ConverterSettings;

public final class TypeConverterRegistry {

    /**
     * One shared converter from Object to Object with a single config. Every registry refers to
     * this same instance.
     */
    public static final Converter<?, ?, ?> EMPTY = new Converter<>(
            Object.class,
            Object.class,
            Object.class,
            Collections.singletonList(new ConverterConfig<>(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.emptyList(),
                    new ConverterSettings(),
                    null
            )),
            null
    );

    public final o.b_2<TypeKey, Converter<?, ?, ?>> converters;

    /**
     * Holds null until a key is stored. Being atomic, a stored key is visible to other threads.
     */
    public final AtomicReference<TypeKey> lastKey;

    public TypeConverterRegistry() {
        converters = new o.b_2<>();
        lastKey = new AtomicReference<>();
    }

}
