/*
 * Adds SccElecsignValidator to the operation, after asking for the iselecsignature and signstatus
 * fields to be loaded along with each bill.
 */
package kd.scm.scc.opplugin;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.scm.scc.opplugin.validator.SccElecsignValidator;

public class SccElecsignOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> filds = e.getFieldKeys();
        filds.add("iselecsignature");
        filds.add("signstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new SccElecsignValidator());
    }
}
