/*
 * Bundles REST, public and private stream endpoints; Lombok null-checks each component.
 */
package brivaza.cxtl.common;

import lombok.NonNull;

public record Endpoints (@NonNull Endpoint restApi, 
                         @NonNull Endpoint publicStream, 
                         @NonNull Endpoint privateStream) {}
