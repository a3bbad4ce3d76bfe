[playlist]
NumberOfEntries=2
File1=http://127.0.0.1:8001/stream
Title1=Radio 106836 main
Length1=-1
File2=http://127.0.0.1:8001/backup
Title2=Radio 106836 backup
Length2=-1
Version=2
