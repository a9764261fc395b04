/*
 * Callback contract for a request's reply: decoded success, NACK, or timeout.
 */
package yq3.core;

import yq3.message.NakMessage;

public interface BxcsCallback<T> {
	void handle(T object);
	void nak(NakMessage nack);
	void timeout();
}
