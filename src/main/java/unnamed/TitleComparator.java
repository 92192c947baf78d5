package unnamed;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class TitleComparator implements Comparator<TitledItem> {
    public final Collator collator;

    public TitleComparator(){
        collator = Collator.getInstance(Locale.KOREA);
        // Only base letters count, so case and accent differences compare equal.
        collator.setStrength(Collator.PRIMARY);

    }

    @Override
    public int compare(TitledItem info1, TitledItem info2) {
        return collator.compare(String.valueOf(info1.title),String.valueOf(info2.title));
    }
}
