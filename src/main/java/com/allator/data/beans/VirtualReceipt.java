package com.allator.data.beans;

/**
 * A receipt as the server recognised it (VmTransactions.recLife). No screen reads its fields yet.
 */
public class VirtualReceipt {
}
