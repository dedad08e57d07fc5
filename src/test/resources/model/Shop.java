/*
 * An empty dialog class extending CATUserDialog, adding no members of its own.
 */
package com.acme;

import com.lanvebex.catjdialog.*;

public class Shop extends CATUserDialog
{
}
