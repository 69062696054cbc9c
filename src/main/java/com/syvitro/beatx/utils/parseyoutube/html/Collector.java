/*
 * Declares a collector that turns inputs of type E into items of type I, exposing the gathered
 * items and errors until reset clears them.
 */
package com.syvitro.beatx.utils.parseyoutube.html;

import com.syvitro.beatx.utils.parseyoutube.html.exceptions.ParsingException;

import java.util.List;

public interface Collector<I, E> {
    void reset();

    void commit(E encodable);

    I extract(E encodable) throws ParsingException;

    List<I> getItems();

    List<Throwable> getErrors();
}
