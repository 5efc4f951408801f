/*
 * Wraps a position listing reply: the positions array is bound to one list returned by both
 * getResult and getPositions, null when the key is absent.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import java.util.List;

@NoArgsConstructor
@AllArgsConstructor
public class PositionResponse extends GetApiResponse<List<Position>> {

    @JsonProperty("positions")
        private List<Position> positions;
        @Override
        public List<Position> getResult() {
            return this.positions;
        }
        public List<Position> getPositions() {
            return this.positions;
        }
    }
