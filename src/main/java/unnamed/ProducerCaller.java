/*
 * Passes the producer's value, obtained through ProducerHandle.produce, to the consumer and then
 * signals completion. An exception thrown inside the producer is handed to the producer's
 * reportFailure.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public class ProducerCaller {
    public final ProducerHandle producer;
    public ProducerCaller(ProducerHandle producer) {
        this.producer = producer;
    }

    public void callWithProducer(ProducedValueHandler consumer) {
        try {
            consumer.accept(ProducerHandle.produce(producer));
            // complete() runs only after accept has returned normally.
            consumer.complete();
        } catch (InvocationTargetException e) {
            producer.reportFailure("Producer " + this.producer + " threw an exception.", e);
            // only reached if reportFailure returns
            throw null;
        }

    }
}
