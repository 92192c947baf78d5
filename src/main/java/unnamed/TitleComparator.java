package unnamed;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class TitleComparator implements Comparator {
    public final Collator collator;

    public TitleComparator(){
        collator = Collator.getInstance(Locale.KOREA);
        // 0 is Collator.PRIMARY: only base letters count, so case and accent differences compare
        // equal.
        collator.setStrength(0);

    }

    @Override
    public int compare(Object o1, Object o2) {
        TitledItem info1= (TitledItem)o1;
        TitledItem info2 = (TitledItem)o2;

        return collator.compare(String.valueOf(info1.title),String.valueOf(info2.title));
    }
}
