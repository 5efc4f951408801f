/*
 * Makes a response an ArrayList itself, so subclasses inherit every list operation.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import java.util.ArrayList;

public abstract class ListResponse<E> extends ArrayList<E> {

	protected static final long serialVersionUID = -3410238446632211232L;
	
}
