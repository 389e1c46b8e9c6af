// Stand-in for the application server's asynchronous beans API: told of the states of started work.
package com.ibm.websphere.asynchbeans;

public interface WorkListener {
}
