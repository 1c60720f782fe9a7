/*
 * Package-private holder with no methods; its five fields are read and written directly.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.objects.FFSFile;

class AprioriBlock {
    String type;
    String index;
    String infList;
    String fileStmts;
    FFSFile ffsFile;
}
