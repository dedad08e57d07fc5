// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): the tModelDetail answer of get_tModelDetail.
package com.lanvebex.uddiitf;

import java.util.Vector;

public interface ITModelDetail {
	Vector<ITModel> getTModels();
}
