/*
 * The envelope of every REST reply: a code ("200000" on success), a message on failure and the
 * data. Each reply type extends it with its data type.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse<T> {
    private String code;
    private String msg;
    private T data;

    @JsonIgnore
    public boolean isSuccess() {
        return "200000".equals(code);
    }
}
