package brivaza.cxtl.common;

public enum EnvironmentType {
	/** Production */
	PROD,

	/** Test network */
	TEST_NET,
	
	/** Test */
	UNIT_TEST
}
