package com.ibm.ram.internal.client.batch;

import java.util.HashMap;

/**
 * The internal class to be used to represent underlying structure of batch update.
 * <ul>
 * <li>this is a simple data class.
 * <li>the data is not validated or processed in any means here.
 * </ul>
 */

public class BatchUpdateSaveModel extends HashMap {
    /**
     * Serialization version UID.
     */
    private static final long serialVersionUID = 797195336967642123L;

}
